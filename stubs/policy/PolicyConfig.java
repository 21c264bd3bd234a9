// Stand-in for the maker's privacy-policy library settings (policy.PolicyConfig): holds the switch the
// app sets at start; nothing else reads it here.
package policy;

public final class PolicyConfig {
    private static final PolicyConfig instance = new PolicyConfig();

    public boolean enabled;

    public static PolicyConfig getInstance() {
        return instance;
    }
}
