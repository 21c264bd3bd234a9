/*
 * Turns a socket into a polled byte source or a request-driven byte sink, and reports each outcome
 * to a listener on the main thread. Callers poll hasData() and drain with read(), or post type-3
 * Requests through worker.post. Each request travels as a Message to the worker's thread, which
 * handles connect, read, write and close one at a time. The worker answers through the Messenger
 * it was given, and the main-looper handler folds any rate into SelectionState and calls
 * dispatchState. The shared buffer and its two positions are the only state both threads touch,
 * and close() must come last because it tears down both handlers.
 */
package app.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.feedback.ThreadPools;
import app.transfer.stats.SelectionState;

/**
 * Drives one direction of a socket: streamType 0 opens the input stream, 1 the output stream.
 * Blocking work runs on StreamWorker's thread. Results come back as Reply messages to a
 * main-looper Handler, which turns them into dispatchState calls.
 */
public class SocketStream {
    /**
     * Only connect() reads these, and only while the socket is unconnected. The second constructor
     * leaves them at null and 0.
     */
    public InetAddress address;
    public int port;

    /**
     * Receives every dispatchState call. renewSocket() also checks whether it is a
     * SocketConnection, so that it can hand a fresh socket to both directions.
     */
    public SocketCallbacks listener;
    /**
     * Chooses which stream connect() opens. A read request only gets data when this is 0, and a
     * write request only writes when this is 1.
     */
    public int streamType;

    /**
     * True while a read request is queued and unanswered. hasData() checks it so it does not queue
     * duplicates.
     */
    public AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Set in init() and cleared by close(). A Reply that arrives after close() has nowhere to go.
     */
    public Handler handler;
    /**
     * Every request this class posts carries this as replyTo, so all worker replies land on the
     * main-looper handler.
     */
    public Messenger messenger;

    /**
     * May be shared with the opposite direction. connect() and the close request lock on it, and
     * renewSocket() replaces it.
     */
    public Socket socket;

    /**
     * Shared 4096-byte buffer. Bytes from readPos up to writePos are unread. The worker fills it
     * and read() drains it, and both lock on this array.
     */
    public byte[] buffer = new byte[4096];
    /**
     * readPos is the next unread index and writePos is one past the last valid byte. Both return
     * to 0 whenever the buffer is drained or refilled, so each chunk starts at index 0.
     */
    public int readPos = 0;
    public int writePos = 0;

    /**
     * Built by the field initializer, so its thread is already running before either constructor
     * body runs. close() sets it to null.
     */
    public StreamWorker worker = new StreamWorker();

    /**
     * status: 0 connected, 1 read done, 2 write done, 3 I/O or connect failure, 5 peer sent
     * CANCEL, 6 error. rate is in bytes per second.
     */
    public class Reply {
        /**
         * Merged into SelectionState as a running maximum, so a lower rate never replaces a higher
         * one.
         */
        public long rate;
        public int status;
    }

    /**
     * type: 0 connect, 1 close streams, 2 read, 3 write length bytes of data starting at offset.
     */
    public class Request {
        /**
         * length, data and offset are used only by type 3. Types 0, 1 and 2 carry no payload.
         */
        public int type;
        public int length;
        public byte[] data;
        public int offset;
    }

    /**
     * Clears worker and handler, so nothing on this object should be called afterwards. An
     * exception while tearing down the worker is swallowed, so the main handler is still cleared.
     */
    public void close() {
        StreamWorker streamWorker = worker;
        try {
            // Queued requests are dropped before the looper quits, so none of them runs after
            // close.
            streamWorker.handler.removeCallbacksAndMessages(null);
            // Quitting the looper stops the streamThread loop. A request already running on that
            // thread still finishes first.
            streamWorker.handler.getLooper().quit();
            streamWorker.thread = null;
            streamWorker.handler = null;
            // The socket is closed on the executor, away from the calling thread, after the
            // worker's handler has been cleared.
            ThreadPools.poolExecutor.execute(new SocketCloser(streamWorker));
        } catch (Exception e) {
        }
        worker = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Outgoing use: connect() calls socket.connect to address:port only while the socket is not
     * yet connected.
     */
    public SocketStream(SocketCallbacks listener, InetAddress address, int port, Socket socket, int streamType) {
        this.address = address;
        this.port = port;
        this.socket = socket;
        // The worker already exists at this point, so init() only has to set the listener, the
        // streamType and the main-thread handler with its messenger.
        init(listener, streamType);
    }

    /**
     * For a socket that is already connected. address and port stay unset, so connect() goes
     * straight to opening the stream.
     */
    public SocketStream(SocketCallbacks listener, Socket socket, int streamType) {
        this.socket = socket;
        init(listener, streamType);
    }

    /**
     * Discards unread bytes by making the buffer look empty, without taking the buffer lock and
     * without queuing a read. The next hasData() call queues one if none is pending.
     */
    public void reset() {
        readPos = 0;
        writePos = 0;
    }

    /**
     * A socket whose connect failed cannot connect again, so the retry gets a fresh one, shared
     * again by both directions.
     */
    public void renewSocket() {
        // A new Socket starts unconnected, so the next connect() call goes through socket.connect
        // again. connect() calls this while still holding the old socket's lock.
        Socket fresh = new Socket();
        // When the listener is not a SocketConnection, only this direction gets the new socket.
        if (listener instanceof SocketConnection) {
            SocketConnection owner = (SocketConnection) listener;
            owner.socket = fresh;
            if (owner.reader != null) {
                owner.reader.socket = fresh;
            }
            if (owner.writer != null) {
                owner.writer.socket = fresh;
            }
        }
        socket = fresh;
    }

    /**
     * Returns whether unread bytes exist. If none exist and no read is pending, it queues one so
     * the data arrives later. Callers are expected to poll again.
     */
    public boolean hasData() {
        // For example, with readPos 4 and writePos 10 this returns true and queues nothing. With
        // both at 0 and no read pending, it queues a type-2 request, sets pending and returns
        // false.
        boolean available = writePos > readPos;
        if (!available && !pending.get()) {
            Request request = new Request();
            request.type = 2;
            Message message = Message.obtain();
            message.obj = request;
            message.replyTo = messenger;
            this.worker.post(message);
            pending.set(true);
        }
        return available;
    }

    /**
     * Declared final so that the call from both constructors cannot reach an override.
     */
    public final void init(SocketCallbacks listener, int streamType) {
        this.listener = listener;
        this.streamType = streamType;
        // Runs on the main looper, so listener callbacks happen on the main thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages whose obj is not a Reply are ignored and leave pending untouched.
                if (msg.obj instanceof Reply) {
                    Reply reply = (Reply) msg.obj;
                    // Cleared on every reply, including connect and error replies.
                    pending.set(false);
                    int status = reply.status;
                    // Mapping from status to dispatchState: 0→1, 1→2 (receiveRate updated), 2→0
                    // (sendRate updated), 3→3, 5→5, 6→6. Status 4 and unknown values are ignored.
                    if (status == 0) {
                        SocketStream.this.listener.dispatchState(1);
                    } else if (status == 1) {
                        SelectionState selectionState = SelectionState.INSTANCE;
                        // coerceAtLeast keeps the larger value. With receiveRate at 500,000 and a
                        // reply rate of 200,000, receiveRate stays at 500,000.
                        selectionState.receiveRate = kotlin.ranges.RangesKt.coerceAtLeast(selectionState.receiveRate, reply.rate);
                        SocketStream.this.listener.dispatchState(2);
                    } else if (status != 2) {
                        switch (status) {
                            case 3:
                                SocketStream.this.listener.dispatchState(3);
                                return;
                            case 4:
                                break;
                            case 5:
                                SocketStream.this.listener.dispatchState(5);
                                return;
                            case 6:
                                SocketStream.this.listener.dispatchState(6);
                                return;
                            default:
                                return;
                        }
                    } else {
                        SelectionState selectionState = SelectionState.INSTANCE;
                        // sendRate keeps its peak in the same way. A write that finishes in under
                        // 1 ms has rate 0 and leaves it unchanged.
                        selectionState.sendRate = kotlin.ranges.RangesKt.coerceAtLeast(selectionState.sendRate, reply.rate);
                        SocketStream.this.listener.dispatchState(0);
                    }
                }
            }
        };
        this.messenger = new Messenger(this.handler);
    }

    /**
     * Copies up to amount buffered bytes into the caller's array and returns how many were copied,
     * which is 0 when nothing is buffered. The caller's array must hold at least amount bytes.
     */
    public int read(byte[] buffer, int amount) {
        // Delegates with offset 0, so the copied bytes land at the start of the caller's array.
        return read(buffer, 0, amount);
    }

    /**
     * As read(buffer, amount), copying to the caller's array from offset on.
     */
    public int read(byte[] buffer, int offset, int amount) {
        // Uses the same lock as the worker's fill, so a copy never interleaves with a refill.
        synchronized (this.buffer) {
            int i = 0;
            // Stops when either the buffered bytes or amount runs out. For example, with readPos
            // 0, writePos 100 and amount 30, it copies 30 bytes, leaves readPos at 30 and queues
            // nothing.
            while (writePos>readPos && i<amount) {
                buffer[offset + i] = this.buffer[readPos];
                readPos++;
                i++;
            }
            int inBuffer = buffer.length;
            // Once drained, the positions rewind to 0 and the next chunk is requested at once.
            if (readPos==writePos) {
                readPos = 0;
                writePos = 0;
                Request request = new Request();
                request.type = 2;
                Message message = Message.obtain();
                message.obj = request;
                message.replyTo = this.messenger;
                worker.post(message);
                pending.set(true);
            }
            // The count copied on this call, which is never more than amount.
            return i;
        }
    }

    /**
     * Owns the streams and the thread that all blocking work runs on. input and output are opened
     * lazily by connect(), and readBuffer holds each raw socket read before it is copied into the
     * shared buffer.
     */
    public class StreamWorker {
        public InputStream input;
        public OutputStream output;
        public HandlerThread thread;
        public Handler handler;
        /**
         * Same size as the shared buffer, so a full 4096-byte read always fits when it is copied
         * over.
         */
        public byte[] readBuffer = new byte[4096];
        /**
         * These count consecutive failed connects, one for read requests and one for write
         * requests. The first failure makes the count 1, and retries continue while it is 300 or
         * less, so the 301st failure sends an error instead.
         */
        public int readRetries;
        public int writeRetries;

        public StreamWorker() {
            // One thread serialises connect, read, write and close, so they never overlap.
            HandlerThread handlerThread = new HandlerThread("streamThread");
            this.thread = handlerThread;
            handlerThread.start();
            // Built on the HandlerThread's looper, so handleMessage and everything it calls runs
            // on streamThread.
            this.handler = new Handler(this.thread.getLooper()) {
                public void handleMessage(Message msg) {
                    // Every message sent to this handler must carry a Request, because the cast is
                    // unconditional.
                    Request request = (Request) msg.obj;
                    int type = request.type;
                    if (type == 0) {
                        // Any reply from connect() goes to the sender's replyTo. A status-3 result
                        // is returned, not sent, so a bare type-0 request reports nothing on
                        // failure.
                        StreamWorker.this.connect(msg.replyTo);
                    } else if (type == 1) {
                        StreamWorker streamWorker = StreamWorker.this;
                        try {
                            if (streamWorker.input!=null) {
                                streamWorker.input.close();
                            }
                            if (streamWorker.output!=null) {
                                streamWorker.output.close();
                            }
                            // Streams are closed before the socket. All three references are then
                            // cleared.
                            synchronized (streamWorker.outer().socket) {
                                if (streamWorker.outer().socket!=null) {
                                    streamWorker.outer().socket.close();
                                }
                            }
                            streamWorker.input = null;
                            streamWorker.output = null;
                            streamWorker.outer().socket = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type == 2) {
                        StreamWorker streamWorker = StreamWorker.this;
                        Messenger replyTo = msg.replyTo;
                        // Read requests connect lazily, so the first type-2 request also opens the
                        // stream.
                        if (streamWorker.input==null) {
                            Reply connectReply = streamWorker.connect(replyTo);
                            // connect() returns null both on success and when the stream was
                            // already open. Only a returned status-3 Reply triggers the retry
                            // path.
                            if (connectReply!=null && connectReply.status==3) {
                                if (++streamWorker.readRetries <= 300) {
                                    // The retry is re-posted with the same replyTo after 3000 ms.
                                    // If close() has already cleared the handler, the retry is
                                    // dropped and no reply follows.
                                    Request retryRequest = streamWorker.outer().new Request();
                                    retryRequest.type = 2;
                                    Message retryMessage = Message.obtain();
                                    retryMessage.obj = retryRequest;
                                    retryMessage.replyTo = replyTo;
                                    Handler handler = streamWorker.handler;
                                    if (handler!=null) {
                                        handler.sendMessageDelayed(retryMessage, 3000);
                                    }
                                    return;
                                }
                                // The counter is not reset here, so later failing reads go
                                // straight to an error until a connect succeeds.
                                streamWorker.sendError(replyTo);
                                return;
                            }
                        }
                        // The counter resets once a connect attempt has not failed.
                        streamWorker.readRetries = 0;
                        // input can still be null after a successful connect when streamType is
                        // not 0. The request then ends with no reply, and pending stays set.
                        if (streamWorker.input!=null) {
                            synchronized (streamWorker.outer().buffer) {
                                // Reads only when every buffered byte has been consumed, so unread
                                // data is never overwritten. Otherwise no reply is sent, and
                                // pending stays set until read() drains the buffer.
                                if (streamWorker.outer().readPos >= streamWorker.outer().writePos) {
                                    Message message = Message.obtain();
                                    Reply reply = streamWorker.outer().new Reply();
                                    message.obj = reply;
                                    // Timed from before the blocking read, so the rate includes
                                    // any wait for the peer to send data.
                                    long start = System.nanoTime();
                                    int read;
                                    try {
                                        // The buffer lock is held across this blocking read, so a
                                        // read() call on another thread waits until it returns. At
                                        // most 4096 bytes arrive per call.
                                        read = streamWorker.input.read(streamWorker.readBuffer);
                                    } catch (Exception e) {
                                        reply.status = 3;
                                        read = 0;
                                    }
                                    // A read of -1 means end of stream. Both that and a failed
                                    // read reach the listener as status 6 through sendError.
                                    if (read != -1 && reply.status != 3) {
                                        boolean retry;
                                        // A zero-byte read sends no reply and retries the read
                                        // after 3 s.
                                        if (read == 0) {
                                            // nothing read yet, poll again later
                                            Request retryRequest = streamWorker.outer().new Request();
                                            retryRequest.type = 2;
                                            Message retryMessage = Message.obtain();
                                            retryMessage.obj = retryRequest;
                                            retryMessage.replyTo = replyTo;
                                            Handler handler = streamWorker.handler;
                                            if (handler!=null) {
                                                handler.sendMessageDelayed(retryMessage, 3000);
                                            }
                                            retry = true;
                                        } else {
                                            retry = false;
                                        }
                                        if (!retry) {
                                            byte[] bytes = streamWorker.readBuffer;
                                            boolean cancelled = false;
                                            try {
                                                // Matches "CANCEL" followed by two trailing bytes,
                                                // such as a line terminator. A chunk shorter than 2
                                                // bytes throws and is treated as data. A matching
                                                // chunk is not copied into the buffer.
                                                cancelled = TextUtils.equals("CANCEL", new String(bytes, 0, read - 2));
                                            } catch (Exception unused2) {
                                            }
                                            // For example, an 8-byte chunk compares its first 6
                                            // bytes as a string in the platform default charset. A
                                            // 10-byte chunk compares 8 bytes and cannot match.
                                            if (cancelled) {
                                                // The shared buffer is left as it was, so readPos
                                                // still equals writePos and the next poll queues
                                                // another read.
                                                reply.status = 5;
                                            } else {
                                                // Reentrant, because the same lock is already held.
                                                // Writing from index 0 is fine because the check
                                                // above found nothing unread.
                                                synchronized (streamWorker.outer().buffer) {
                                                    // Copies exactly read bytes, which the size of
                                                    // readBuffer caps at 4096.
                                                    for (int index = 0; index < read; index++) {
                                                        streamWorker.outer().buffer[index] = streamWorker.readBuffer[index];
                                                    }
                                                    streamWorker.outer().readPos = 0;
                                                    streamWorker.outer().writePos = read;
                                                }
                                                if (read > 0) {
                                                    // For example, 4096 bytes read in 2 ms gives a rate
                                                    // of 2,048,000.
                                                    reply.rate = streamWorker.bytesPerSecond(read, start);
                                                    reply.status = 1;
                                                } else if (read < 0) {
                                                    reply.status = 4;
                                                }
                                            }
                                            try {
                                                // Sent while the buffer lock is still held. The
                                                // main-looper handler only enqueues the reply here
                                                // and processes it later on the main thread.
                                                replyTo.send(message);
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        streamWorker.sendError(replyTo);
                                    }
                                }
                            }
                        }
                    } else if (type == 3) {
                        StreamWorker streamWorker = StreamWorker.this;
                        // These are captured first so that a retry carries the same array
                        // reference, offset and length. The array itself is not copied.
                        byte[] data = request.data;
                        int offset = request.offset;
                        int length = request.length;
                        Messenger replyTo = msg.replyTo;
                        if (streamWorker.output==null) {
                            Reply connectReply = streamWorker.connect(replyTo);
                            if (connectReply!=null && connectReply.status==3) {
                                // Uses the same limit as reads: up to 300 delayed retries 3 s
                                // apart, then an error. writeRetries is also left un-reset on that
                                // path.
                                if (++streamWorker.writeRetries <= 300) {
                                    Message retryMessage = Message.obtain();
                                    Request retryRequest = streamWorker.outer().new Request();
                                    retryRequest.type = 3;
                                    retryRequest.data = data;
                                    retryRequest.offset = offset;
                                    retryRequest.length = length;
                                    retryMessage.obj = retryRequest;
                                    retryMessage.replyTo = replyTo;
                                    Handler handler = streamWorker.handler;
                                    if (handler!=null) {
                                        handler.sendMessageDelayed(retryMessage, 3000);
                                    }
                                    return;
                                }
                                streamWorker.sendError(replyTo);
                                return;
                            }
                        }
                        // A write failure reaches the listener as status 6 through sendError. The
                        // status-3 reply built here is not sent.
                        streamWorker.writeRetries = 0;
                        Message message = Message.obtain();
                        Reply reply = streamWorker.outer().new Reply();
                        message.obj = reply;
                        // Timed around the write call only. For example, 8192 bytes written in 4
                        // ms gives a rate of 2,048,000.
                        long start = System.nanoTime();
                        try {
                            // When output is still null here, the write is skipped, and the reply
                            // below still reports status 2.
                            if (streamWorker.output ==null) {
                                streamWorker.connect(replyTo);
                            }
                            OutputStream outputStream = streamWorker.output;
                            if (outputStream!=null) {
                                outputStream.write(data, offset, length);
                            }
                            reply.rate = streamWorker.bytesPerSecond(length, start);
                            reply.status = 2;
                        } catch (Exception e) {
                            reply.status = 3;
                            streamWorker.sendError(replyTo);
                            return;
                        }
                        try {
                            // Only a completed write reaches this send. Any exception has already
                            // returned through sendError.
                            replyTo.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }

        /**
         * After close() the handler is null. The exception that follows is caught and logged, so
         * posts made after close are dropped.
         */
        public void post(Message message) {
            try {
                Handler handler;
                synchronized (this) {
                    handler = this.handler;
                }
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Bytes per second from elapsed whole milliseconds. For example, 1000 bytes over 4 ms
         * gives 250,000. Under 1 ms the result is 0.
         */
        public final long bytesPerSecond(int bytes, long startTime) {
            // toMillis truncates, so 999,999 ns counts as 0 ms and yields 0. Multiplying by 1000L
            // works in long, so large byte counts such as 3,000,000 do not overflow int.
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            if (millis != 0) {
                return bytes * 1000L / millis;
            }
            return 0;
        }

        /**
         * Status 6 is always sent, whatever the failure was. A failed send is ignored.
         */
        public final void sendError(Messenger messenger) {
            // A null messenger also throws inside the try and is ignored in the same way.
            Message message = Message.obtain();
            Reply reply = new Reply();
            reply.status = 6;
            message.obj = reply;
            try {
                messenger.send(message);
            } catch (Exception unused) {
            }
        }

        /**
         * Returns a status-3 Reply without sending it when connecting fails. Otherwise it returns
         * null, and it sends a status-0 reply only when it opened the stream for streamType on
         * this call.
         */
        public Reply connect(Messenger messenger) {
            Message message = Message.obtain();
            Reply reply = new Reply();
            message.obj = reply;
            // When both directions hold the same Socket, this lock keeps their connect attempts
            // from overlapping, each on its own worker thread.
            synchronized (SocketStream.this.socket) {
                if (!SocketStream.this.socket.isConnected()) {
                    try {
                        // No timeout argument is passed, so this call and the lock can be held for
                        // as long as the platform's connect takes.
                        SocketStream.this.socket.connect(new InetSocketAddress(SocketStream.this.address, SocketStream.this.port));
                        if (!SocketStream.this.socket.isConnected()) {
                            reply.status = 3;
                        }
                    } catch (Exception unused) {
                        reply.status = 3;
                    }
                }
                if (reply.status == 3) {
                    // The new socket is installed while the old one's lock is still held. The next
                    // connect() call locks the new object.
                    renewSocket();
                    return reply;
                }
                // Opens only the stream for this direction. A stream that is already open ends the
                // call with null and sends nothing.
                if (SocketStream.this.streamType == 0) {
                    // The stream already exists, so nothing is re-opened or announced.
                    if (this.input != null) {
                        return null;
                    }
                    try {
                        this.input = SocketStream.this.socket.getInputStream();
                    } catch (Exception unused2) {
                        // No renewSocket() here: the socket stays connected, so the retry asks the
                        // same socket for its stream.
                        reply.status = 3;
                        return reply;
                    }
                } else if (SocketStream.this.streamType == 1) {
                    if (this.output != null) {
                        return null;
                    }

                    try {
                        this.output = SocketStream.this.socket.getOutputStream();
                    } catch (Exception unused3) {
                        reply.status = 3;
                        return reply;
                    }
                }
                // Also reached when streamType is neither 0 nor 1, leaving the stream null. A stream
                // that cannot be opened fails like a connect.
                reply.status = 0;
                try {
                    messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        /**
         * Gives the enclosing SocketStream to the anonymous Handler's code, where this refers to
         * the Handler itself.
         */
        final SocketStream outer() {
            return SocketStream.this;
        }
    }
}
