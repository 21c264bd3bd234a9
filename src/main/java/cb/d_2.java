package cb;

/** Settings controller: b() gives the settings, b().a.a the most custom events kept per session. */
public class d_2 implements f_2 {
    public final Settings settings = new Settings(new SessionData(8));

    public Settings b() {
        return settings;
    }

    public static final class Settings {
        public final SessionData a;

        public Settings(SessionData sessionData) {
            this.a = sessionData;
        }
    }

    public static final class SessionData {
        public final int a;

        public SessionData(int maxCustomExceptionEvents) {
            this.a = maxCustomExceptionEvents;
        }
    }
}
