/*
 * Holds only the MemberStatus enum, whose sole value is ACTIVE_MEMBER.
 */
package prilatia.net.optixapp.dataModels;

public final class Member {

    private Member() {
    }

    public enum MemberStatus {
        ACTIVE_MEMBER
    }
}
