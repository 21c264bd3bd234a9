package app.transfer;

public interface TransferCallback {

    void addStep(int step);

    void sendFile(String filePath, boolean isLastState);

    void completeSend();

    void startFileReceive(long fileLength, String fileName);

    void createTempFile();

    void sendMessage(String text);

    void checkPermissionsAndStart();

    void onStateFinished(boolean succeeded);

    void setStatus(ConnectionStatus listener);

    // The same steps under the names several states call them by.

    default void sendCommand(String text) {
        sendMessage(text);
    }

    default void finish(boolean succeeded) {
        onStateFinished(succeeded);
    }

    default void receiveCommand() {
        completeSend();
    }

    default void receiveData() {
        createTempFile();
    }

    default void receiveMetaFile() {
        createTempFile();
    }

    default void sendData(String filePath, boolean isLastState) {
        sendFile(filePath, isLastState);
    }

    default void setWriteProgressListener(ConnectionStatus listener) {
        setStatus(listener);
    }

    default void receiveFile(long fileLength, String fileName) {
        startFileReceive(fileLength, fileName);
    }

    default void setMode(int step) {
        addStep(step);
    }

}
