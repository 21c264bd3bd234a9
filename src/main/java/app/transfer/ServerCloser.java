/*
 * Closes the given AcceptTask's server socket when run, skipping it if it is not yet open and
 * ignoring close errors. The close makes a blocked accept throw.
 */
package app.transfer;

import java.net.ServerSocket;

public class ServerCloser implements Runnable {
    public final SocketServer.AcceptTask acceptTask;

    public ServerCloser(SocketServer.AcceptTask task){
        acceptTask = task;
    }

    @Override
    public void run() {
        try{
            ServerSocket serverSocket = acceptTask.serverSocket;
            if(serverSocket != null)
                serverSocket.close();
        }catch(Exception e){

        }
    }
}
