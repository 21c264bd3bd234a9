/*
 * Holds a MessageInfo value and the built Message; copy() swaps in a fresh value so later changes
 * leave the old one alone.
 */
package app.xml;

/** Builds a message; once built, it is copied before further changes. */
public class MessageBuilder {
    public boolean built;
    public Object value = new MessageInfo();
    public Message message;

    /**
     * Only the extension list is copied, and the Extension objects are shared; a value that is not
     * a MessageInfo yields an empty copy.
     */
    public void copy() {
        MessageInfo copy = new MessageInfo();
        if (value instanceof MessageInfo) {
            copy.extensions.addAll(((MessageInfo) value).extensions);
        }
        value = copy;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
