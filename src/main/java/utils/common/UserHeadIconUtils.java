package utils.common;

import android.content.Context;

import com.linktop.jdpets.R;

/**
 * The default head icon of an account: the signed-in account gets its own icon.
 */
public class UserHeadIconUtils {

    private final Context ctx;

    private UserHeadIconUtils(Context ctx) {
        this.ctx = ctx;
    }

    public static UserHeadIconUtils newInstance(Context ctx) {
        return new UserHeadIconUtils(ctx);
    }

    public int getIcon(String account) {
        return SPUtils.getAccountString(ctx, "_userI").equals(account) ? R.drawable.ic_mine_img
                : R.drawable.ic_head_other;
    }
}
