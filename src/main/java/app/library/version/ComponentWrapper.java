/*
 * One class serving several unrelated roles, with payload cast to whatever each method needs: a
 * message or extension for writeTo, a task holder for start, a result holder for getResult, a set
 * for getItems and a descriptor for bindTo. The int type picks the initial payload and the writeTo
 * branch. Calling a method whose expected payload type differs from the stored one throws
 * ClassCastException. start works under the holder's lock so the worker begins at most once per
 * holder.
 */
package app.library.version;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.xml.Binder;
import app.xml.Bindable;
import app.xml.Descriptor;
import app.xml.Extension;
import app.xml.FailedTask;
import app.xml.Message;
import app.xml.MessageBuilder;
import app.xml.MessageInfo;
import app.xml.Request;
import app.xml.ResultException;
import app.xml.ResultHolder;
import app.xml.ResultProvider;
import app.xml.Startable;
import app.xml.Task;
import app.xml.TaskError;
import app.xml.TaskExecutors;
import app.xml.TaskFuture;
import app.xml.TaskHolder;
import app.xml.Writable;
import results.Result;
import results.ResultCallback;

/** Shared implementation whose behaviour depends on the type it was created with. */
public class ComponentWrapper implements Writable, Startable, Bindable, ResultProvider {

  public final int type;
  public Object payload;

  public static volatile ComponentWrapper instance;

  public ComponentWrapper(int type) {
    this.type = type;
    // Type 5 gets an empty HashMap, every other type an empty HashSet, so getItems only works for
    // types other than 5.
    if (type != 5) {
      payload = new HashSet();
    } else {
      payload = new HashMap();
    }
  }

  @Override
  public void writeTo(MessageBuilder builder) {
    // Type 1 replaces the builder's message outright; every other type merges the payload as an
    // Extension into the builder's current value.
    switch (this.type) {
      case 1:
        builder.setMessage((Message) this.payload);
        return;
      default:
        Extension extension = (Extension) this.payload;
        // A built builder is copied and marked unbuilt before the merge, so the merge goes into
        // the copy's value.
        if (builder.built) {
          builder.copy();
          builder.built = false;
        }
        MessageInfo.merge((MessageInfo) builder.value, extension);
        return;
    }
  }

  @Override
  public Task start(Request request) {
    TaskHolder holder = (TaskHolder) payload;
    synchronized (holder.lock) {
      int state = holder.state;
      // Only states 1 and 2 may start; any other state returns a FailedTask with error code 2
      // without touching the holder.
      if (state != 1 && state != 2) {
        return new FailedTask(new TaskError(2));
      } else if (holder.started) {
        return holder.future;
      } else {
        // State, started flag and request are all set before begin, inside the lock, so a
        // concurrent caller sees the holder as started.
        holder.state = 2;
        holder.started = true;
        holder.request = request;
        holder.worker.begin();
        TaskFuture task = holder.future;
        task.listeners.addListener(
            new ResultCallback(holder, 4), TaskExecutors.DIRECT);
        return holder.future;
      }
    }
  }

  @Override
  public Result getResult() throws ResultException {
    ResultHolder resultHolder = (ResultHolder) payload;
    Objects.requireNonNull(resultHolder);
    // Any Throwable from fetch, errors included, is wrapped so callers deal with the single
    // ResultException type.
    try {
      return resultHolder.source.fetch();
    } catch (Throwable e) {
      throw new ResultException(e);
    }
  }

  public ComponentWrapper(Object payload, int type) {
    this.type = type;
    this.payload = payload;
  }

  public ComponentWrapper(String payload) {
    type = 7;
    this.payload = payload;
  }

  public Set getItems() {
    Set set = (Set) payload;
    // The returned view is live: later changes to the set show through it, and iterating it
    // happens outside this lock.
    synchronized (set) {
      return Collections.unmodifiableSet(set);
    }
  }

  @Override
  public void bindTo(Object target) {
    Descriptor descriptor = (Descriptor) payload;
    Binder binder = (Binder) target;
    binder.bind(descriptor);
  }
}
