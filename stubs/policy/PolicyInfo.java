// Stand-in for the maker's privacy-policy library info (policy.PolicyInfo): the policy details the app
// registers at start (null = the library's defaults).
package policy;

public final class PolicyInfo {
    public final Object source;

    private PolicyInfo(Object source) {
        this.source = source;
    }

    public static PolicyInfo create(Object source) {
        return new PolicyInfo(source);
    }
}
