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
public class SocketTransfer {
    public InetAddress address;
    public int port;

    public SocketCallbacks listener;
    public int streamType;

    /**
     * True while a read request is queued and unanswered. hasData() checks it so it does not queue
     * duplicates.
     */
    public AtomicBoolean pending = new AtomicBoolean(false);

    public Handler handler;
    public Messenger messenger;

    public Socket socket;

    /**
     * Shared 4096-byte buffer. Bytes from readPos up to writePos are unread. The worker fills it
     * and read() drains it, and both lock on this array.
     */
    public byte[] buffer = new byte[4096];
    public int readPos = 0;
    public int writePos = 0;

    public StreamWorker worker = new StreamWorker();

    /**
     * status: 0 connected, 1 read done, 2 write done, 3 I/O or connect failure, 5 peer sent
     * CANCEL, 6 error. rate is in bytes per second.
     */
    public class Reply {
        public long rate;
        public int status;
    }

    /**
     * type: 0 connect, 1 close streams, 2 read, 3 write length bytes of data starting at offset.
     */
    public class Request {
        public int type;
        public int length;
        public byte[] data;
        public int offset;
    }

    public void close() {
        StreamWorker streamWorker = worker;
        try {
            // Queued requests are dropped before the looper quits, so none of them runs after
            // close.
            streamWorker.handler.removeCallbacksAndMessages(null);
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
    public SocketTransfer(SocketCallbacks listener, InetAddress address, int port, Socket socket, int streamType) {
        this.address = address;
        this.port = port;
        this.socket = socket;
        init(listener, streamType);
    }

    /**
     * For a socket that is already connected. address and port stay unset, so connect() goes
     * straight to opening the stream.
     */
    public SocketTransfer(SocketCallbacks listener, Socket socket, int streamType) {
        this.socket = socket;
        init(listener, streamType);
    }

    public void reset() {
        readPos = 0;
        writePos = 0;
    }

    /**
     * A socket whose connect failed cannot connect again, so the retry gets a fresh one, shared
     * again by both directions.
     */
    public void renewSocket() {
        Socket fresh = new Socket();
        if (listener instanceof SocketTransfer2) {
            SocketTransfer2 owner = (SocketTransfer2) listener;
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
        boolean b = writePos > readPos;
        if (!b && !pending.get()) {
            Request request = new Request();
            request.type = 2;
            Message message = Message.obtain();
            message.obj = request;
            message.replyTo = messenger;
            this.worker.post(message);
            pending.set(true);
        }
        return b;
    }

    public boolean isReady() {
        return hasData();
    }

    public final void init(SocketCallbacks listener, int streamType) {
        this.listener = listener;
        this.streamType = streamType;
        // Runs on the main looper, so listener callbacks happen on the main thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Reply) {
                    Reply reply = (Reply) msg.obj;
                    // Cleared on every reply, including connect and error replies.
                    pending.set(false);
                    int status = reply.status;
                    // Mapping from status to dispatchState: 0→1, 1→2 (receiveRate updated), 2→0
                    // (sendRate updated), 3→3, 5→5, 6→6. Status 4 and unknown values are ignored.
                    if (status == 0) {
                        SocketTransfer.this.listener.dispatchState(1);
                    } else if (status == 1) {
                        SelectionState selectionState = SelectionState.instance;
                        selectionState.receiveRate = kotlin.ranges.RangesKt.coerceAtLeast(selectionState.receiveRate, reply.rate);
                        SocketTransfer.this.listener.dispatchState(2);
                    } else if (status != 2) {
                        switch (status) {
                            case 3:
                                SocketTransfer.this.listener.dispatchState(3);
                                return;
                            case 4:
                                break;
                            case 5:
                                SocketTransfer.this.listener.dispatchState(5);
                                return;
                            case 6:
                                SocketTransfer.this.listener.dispatchState(6);
                                return;
                            default:
                                return;
                        }
                    } else {
                        SelectionState selectionState = SelectionState.instance;
                        selectionState.sendRate = kotlin.ranges.RangesKt.coerceAtLeast(selectionState.sendRate, reply.rate);
                        SocketTransfer.this.listener.dispatchState(0);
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
        return read(buffer, 0, amount);
    }

    /**
     * As read(buffer, amount), copying to the caller's array from offset on.
     */
    public int read(byte[] buffer, int offset, int amount) {
        synchronized (this.buffer) {
            int i = 0;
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
                Message message2 = Message.obtain();
                message2.obj = request;
                message2.replyTo = this.messenger;
                worker.post(message2);
                pending.set(true);
            }
            return i;
        }
    }

    public class StreamWorker {
        public InputStream input;
        public OutputStream output;
        public HandlerThread thread;
        public Handler handler;
        public byte[] readBuffer = new byte[4096];
        public int readRetries;
        public int writeRetries;

        public StreamWorker() {
            // One thread serialises connect, read, write and close, so they never overlap.
            HandlerThread handlerThread = new HandlerThread("streamThread");
            this.thread = handlerThread;
            handlerThread.start();
            this.handler = new Handler(this.thread.getLooper()) {
                public void handleMessage(Message msg) {
                    Request request = (Request) msg.obj;
                    int i = request.type;
                    if (i == 0) {
                        StreamWorker.this.connect(msg.replyTo);
                    } else if (i == 1) {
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
                    } else if (i == 2) {
                        StreamWorker streamWorker2 = StreamWorker.this;
                        Messenger replyTo = msg.replyTo;
                        if (streamWorker2.input==null) {
                            Reply connect = streamWorker2.connect(replyTo);
                            if (connect!=null && connect.status==3) {
                                if (++streamWorker2.readRetries <= 300) {
                                    Request request2 = streamWorker2.outer().new Request();
                                    request2.type = 2;
                                    Message obtain = Message.obtain();
                                    obtain.obj = request2;
                                    obtain.replyTo = replyTo;
                                    Handler handler = streamWorker2.handler;
                                    if (handler!=null) {
                                        handler.sendMessageDelayed(obtain, 3000);
                                    }
                                    return;
                                }
                                streamWorker2.sendError(replyTo);
                                return;
                            }
                        }
                        // The counter resets once a connect attempt has not failed.
                        streamWorker2.readRetries = 0;
                        if (streamWorker2.input!=null) {
                            synchronized (streamWorker2.outer().buffer) {
                                // Reads only when every buffered byte has been consumed, so unread
                                // data is never overwritten. Otherwise no reply is sent, and
                                // pending stays set until read() drains the buffer.
                                if (streamWorker2.outer().readPos >= streamWorker2.outer().writePos) {
                                    Message message = Message.obtain();
                                    Reply reply = streamWorker2.outer().new Reply();
                                    message.obj = reply;
                                    long start = System.nanoTime();
                                    int read;
                                    try {
                                        read = streamWorker2.input.read(streamWorker2.readBuffer);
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
                                            Request request2 = streamWorker2.outer().new Request();
                                            request2.type = 2;
                                            Message message2 = Message.obtain();
                                            message2.obj = request2;
                                            message2.replyTo = replyTo;
                                            Handler handler2 = streamWorker2.handler;
                                            if (handler2!=null) {
                                                handler2.sendMessageDelayed(message2, 3000);
                                            }
                                            retry = true;
                                        } else {
                                            retry = false;
                                        }
                                        if (!retry) {
                                            byte[] bytes = streamWorker2.readBuffer;
                                            boolean cancelled = false;
                                            try {
                                                // Matches "CANCEL" followed by two trailing bytes,
                                                // such as a line terminator. A chunk shorter than 2
                                                // bytes throws and is treated as data. A matching
                                                // chunk is not copied into the buffer.
                                                cancelled = TextUtils.equals("CANCEL", new String(bytes, 0, read - 2));
                                            } catch (Exception unused2) {
                                            }
                                            if (cancelled) {
                                                reply.status = 5;
                                            } else {
                                                // Reentrant, because the same lock is already held.
                                                // Writing from index 0 is fine because the check
                                                // above found nothing unread.
                                                synchronized (streamWorker2.outer().buffer) {
                                                    for (int index = 0; index < read; index++) {
                                                        streamWorker2.outer().buffer[index] = streamWorker2.readBuffer[index];
                                                    }
                                                    streamWorker2.outer().readPos = 0;
                                                    streamWorker2.outer().writePos = read;
                                                }
                                                if (read > 0) {
                                                    // For example, 4096 bytes read in 2 ms gives a rate
                                                    // of 2,048,000.
                                                    reply.rate = streamWorker2.bytesPerSecond(read, start);
                                                    reply.status = 1;
                                                } else if (read < 0) {
                                                    reply.status = 4;
                                                }
                                            }
                                            try {
                                                replyTo.send(message);
                                            } catch (RemoteException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } else {
                                        streamWorker2.sendError(replyTo);
                                    }
                                }
                            }
                        }
                    } else if (i == 3) {
                        StreamWorker streamWorker3 = StreamWorker.this;
                        byte[] data = request.data;
                        int offset = request.offset;
                        int length = request.length;
                        Messenger replyTo2 = msg.replyTo;
                        if (streamWorker3.output==null) {
                            Reply connect2 = streamWorker3.connect(replyTo2);
                            if (connect2!=null && connect2.status==3) {
                                if (++streamWorker3.writeRetries <= 300) {
                                    Message message4 = Message.obtain();
                                    Request request3 = streamWorker3.outer().new Request();
                                    request3.type = 3;
                                    request3.data = data;
                                    request3.offset = offset;
                                    request3.length = length;
                                    message4.obj = request3;
                                    message4.replyTo = replyTo2;
                                    Handler handler3 = streamWorker3.handler;
                                    if (handler3!=null) {
                                        handler3.sendMessageDelayed(message4, 3000);
                                    }
                                    return;
                                }
                                streamWorker3.sendError(replyTo2);
                                return;
                            }
                        }
                        // A write failure reaches the listener as status 6 through sendError. The
                        // status-3 reply built here is not sent.
                        streamWorker3.writeRetries = 0;
                        Message message5 = Message.obtain();
                        Reply reply2 = streamWorker3.outer().new Reply();
                        message5.obj = reply2;
                        long nanoTime = System.nanoTime();
                        try {
                            if (streamWorker3.output ==null) {
                                streamWorker3.connect(replyTo2);
                            }
                            OutputStream outputStream = streamWorker3.output;
                            if (outputStream!=null) {
                                outputStream.write(data, offset, length);
                            }
                            reply2.rate = streamWorker3.bytesPerSecond(length, nanoTime);
                            reply2.status = 2;
                        } catch (Exception e3) {
                            reply2.status = 3;
                            streamWorker3.sendError(replyTo2);
                            return;
                        }
                        try {
                            replyTo2.send(message5);
                        } catch (RemoteException e4) {
                            e4.printStackTrace();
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
                Handler handler2;
                synchronized (this) {
                    handler2 = this.handler;
                }
                handler2.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Bytes per second from elapsed whole milliseconds. For example, 1000 bytes over 4 ms
         * gives 250,000. Under 1 ms the result is 0.
         */
        public final long bytesPerSecond(int i, long startTime) {
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            if (millis != 0) {
                return i * 1000L / millis;
            }
            return 0;
        }

        /**
         * Status 6 is always sent, whatever the failure was. A failed send is ignored.
         */
        public final void sendError(Messenger messenger) {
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
            synchronized (SocketTransfer.this.socket) {
                if (!SocketTransfer.this.socket.isConnected()) {
                    try {
                        SocketTransfer.this.socket.connect(new InetSocketAddress(SocketTransfer.this.address, SocketTransfer.this.port));
                        if (!SocketTransfer.this.socket.isConnected()) {
                            reply.status = 3;
                        }
                    } catch (Exception unused) {
                        reply.status = 3;
                    }
                }
                if (reply.status == 3) {
                    renewSocket();
                    return reply;
                }
                if (SocketTransfer.this.streamType == 0) {
                    // The stream already exists, so nothing is re-opened or announced.
                    if (this.input != null) {
                        return null;
                    }
                    try {
                        this.input = SocketTransfer.this.socket.getInputStream();
                    } catch (Exception unused2) {
                        reply.status = 3;
                        return reply;
                    }
                } else if (SocketTransfer.this.streamType == 1) {
                    if (this.output != null) {
                        return null;
                    }

                    try {
                        this.output = SocketTransfer.this.socket.getOutputStream();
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
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        }

        final SocketTransfer outer() {
            return SocketTransfer.this;
        }
    }
}
