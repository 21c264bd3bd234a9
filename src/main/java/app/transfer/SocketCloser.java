/*
 * Runnable that closes the socket of the worker's outer stream and ignores any exception from the
 * close.
 */
package app.transfer;

public class SocketCloser implements Runnable {
    public final SocketStream.StreamWorker worker;

    @Override
    public void run() {
        try {
            this.worker.outer().socket.close();
        } catch (Exception e) {

        }
    }

    public SocketCloser(SocketStream.StreamWorker streamWorker) {
        this.worker = streamWorker;
    }
}
