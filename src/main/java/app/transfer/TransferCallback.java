/*
 * Interface of callbacks, with no behaviour of its own, for adding steps, sending files and
 * messages, receiving commands and data, and reporting a state's success.
 */
package app.transfer;

public interface TransferCallback {

    void addStep(int step);

    void sendFile(String filePath, boolean isLastState);

    void receiveCommand();

    void startFileReceive(long fileLength, String fileName);

    void receiveData();

    void sendMessage(String text);

    void checkPermissionsAndStart();

    void onStateFinished(boolean succeeded);

    void setWriteProgressListener(ConnectionStatus listener);

}
