package app.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id counts of sent and received items. The static methods go through instance, which must be
 * assigned before the first call. An id seen for the first time starts at 1.
 */
public class StatCounter {
    public final Map<Integer, Integer> receivedCounts;
    public final Map<Integer, Integer> sentCounts;
    public static StatCounter instance;

    public StatCounter() {
        sentCounts = new HashMap<>();
        receivedCounts = new HashMap<>();
    }

    public static void recordSent(int id) {
        Integer count = instance.sentCounts.get(new Integer(id));
        if (count!=null) {
            instance.sentCounts.put(id,count + 1);
        } else {
            instance.sentCounts.put(id,1);
        }
    }

    public static void recordReceived(int id) {
        Integer c = instance.receivedCounts.get(new Integer(id));
        if (c!=null) {
            instance.receivedCounts.put(id,c + 1);
        }else {
            instance.receivedCounts.put(id,1);
        }
    }
}
