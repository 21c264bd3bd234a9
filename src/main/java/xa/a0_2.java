package xa;

/** A crash report; e_2 is one of its sessions and e_2.d_2 an event in that session. */
public abstract class a0_2 {
    public abstract static class e_2 {
        public abstract static class d_2 {
        }
    }
}
