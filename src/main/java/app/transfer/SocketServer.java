/*
 * Listens for incoming peer connections on a background AsyncTask and hands each accepted socket
 * to the main thread. There the socket is wrapped and added as a PeerSession to the
 * ConnectionManager's session list. The task picks a free port and records it in the outer port
 * field.
 */
package app.transfer;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer  {
    public class AcceptTask extends AsyncTask<Void, Socket, Void> {
        public ServerSocket serverSocket;

        @Override
        protected Void doInBackground(Void... nothings) {
            try {
                // Port 0 lets the system choose a free port, and the chosen number is then stored
                // in port.
                serverSocket = new ServerSocket(0);
                port = serverSocket.getLocalPort();

                // accept blocks, so cancelling alone does not end the loop while it waits. Closing
                // serverSocket makes accept throw, and the catch turns that into a normal return.
                while (!isCancelled()) {
                    Socket socket = serverSocket.accept();
                    // onProgressUpdate runs on the main thread, where each accepted socket becomes
                    // a PeerSession.
                    publishProgress(socket);

                }
                serverSocket.close();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Socket... values) {
            ConnectionListener listener = SocketServer.this.listener;
            SocketConnection connection = new SocketConnection(values[0]);
            // The listener must be a ConnectionManager, or this cast throws.
            ConnectionManager manager = (ConnectionManager) listener;
            InetAddress address = connection.remoteAddress;
            if (address != null) {
                address.toString();
            }
            manager.sessions.add(new PeerSession(connection, manager, manager.context));
        }

    }

    public Context context;
    public ConnectionListener listener;

    public AcceptTask acceptTask;

    public String serviceName;
    public int port;

    public long acceptedAt;

    public SocketServer(Context context){
        this.context = context;
    }
}
