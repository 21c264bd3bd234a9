package app.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-id counts of successes and failures. The static methods go through instance, which must be
 * assigned before the first call. An id seen for the first time starts at 1.
 */
public class StatCounter {
    public final Map<Integer, Integer> successCounts;
    public final Map<Integer, Integer> failureCounts;
    public static StatCounter instance;

    public StatCounter() {
        failureCounts = new HashMap<>();
        successCounts = new HashMap<>();
    }

    public static void recordFailure(int id) {
        Integer count = instance.failureCounts.get(id);
        if (count!=null) {
            instance.failureCounts.put(id,count + 1);
        } else {
            instance.failureCounts.put(id,1);
        }
    }

    public static void recordSuccess(int id) {
        Integer count = instance.successCounts.get(id);
        if (count!=null) {
            instance.successCounts.put(id,count + 1);
        }else {
            instance.successCounts.put(id,1);
        }
    }
}
