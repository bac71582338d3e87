package utils.objects;

/**
 * A person on a device's list. flag is seen from the signed-in account: 0 me, 1 the main
 * account, 2 me and the main account, -1 someone else. canEdit marks rows the user may change.
 */
public class MemberBean {

    private final String relation;
    private final boolean canEdit;
    private final String account;
    private final int flag;

    public MemberBean(String relation, boolean canEdit, String account, int flag) {
        this.relation = relation;
        this.canEdit = canEdit;
        this.account = account;
        this.flag = flag;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public String getAccount() {
        return account;
    }

    public int getFlag() {
        return flag;
    }
}
