/*
 * Holds the states of a content screen, each a nested subclass of the abstract base: Empty carries
 * no data, and LoadData stands for loading data.
 */
package elvizo.transfer.movetoios.clone.home.fragment.content;

public abstract class ContentState {

    public ContentState() {
    }

    public static final class Empty extends ContentState {
        public Empty() {
            super();
        }
    }

    public static final class LoadData extends ContentState {

        /**
         * Any LoadData equals any other LoadData, and hashCode returns a constant 0 to match that
         * equality; toString is fixed text.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LoadData)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "loadData(dataType=0)";
        }
    }
}
