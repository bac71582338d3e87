/*
 * Subclasses the JPush library's JCommonService without adding any members.
 */
package linktop.bw;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
