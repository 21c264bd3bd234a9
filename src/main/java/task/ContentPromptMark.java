/*
 * Eagerly built single instance shared by the whole process; its public handled flag starts false
 * until some code sets it.
 */
package task;

/**
 * Process-wide mark that the first-start content prompt of the main screen has been handled.
 */
public class ContentPromptMark {
    private static final ContentPromptMark instance = new ContentPromptMark();

    public boolean handled;

    public static ContentPromptMark getInstance() {
        return instance;
    }
}
