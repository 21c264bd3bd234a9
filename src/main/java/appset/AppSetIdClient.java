/*
 * Holds the fallback Client that supplies app-set-id info; it is null until assigned.
 */
package appset;

/** App-set-id client with the fallback client it retries through. */
public class AppSetIdClient {
    public Client fallbackClient;

    public interface Client {
        Object getAppSetIdInfo();
    }
}
