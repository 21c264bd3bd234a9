package app.xml;

import com.google.common.util.concurrent.ExecutionList;

/** A task whose listeners run when it completes. */
public class TaskFuture extends Task {
    public final ExecutionList listeners = new ExecutionList();
}
