package app.transfer;

public interface TransferCallback {

    void addStep(int step);

    void sendFile(String filePath, boolean isLastState);

    void completeSend();

    void startFileReceive(long fileLength, String fileName);

    void createTempFile();

    void sendMessage(String text);

    void checkPermissionsAndStart();

    void onStateFinished(boolean flag);

    void setStatus(ConnectionStatus listener);

}
