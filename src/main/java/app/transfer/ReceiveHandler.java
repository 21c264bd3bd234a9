/*
 * Takes the selection file that follows the peer's request and turns its tags into a list of type
 * codes. It publishes that list to the shared TransferSession, moves the UI to the receiving
 * screen and asks the callback to check permissions and start. It runs in step with SendHandler:
 * the OK sent by start is what the sender waits for before it sends the selection file. The
 * receiveData call in onSendComplete is what lets that file arrive here.
 */
package app.transfer;

import android.content.Context;

import app.feedback.PermissionUtils;
import app.feedback.NavigationHelper;
import app.transfer.stats.SelectionState;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a peer's PRO_MESSAGE. start sets state 0 and replies OK. onSendComplete moves 0 to 1, and
 * onFileReceived reads the selection only in state 1.
 */
public class ReceiveHandler implements TransferState {
    public Context context;
    public TransferCallback callback;

    /**
     * Values 0 and 1 track the request and the selection. In state 2, a finished send moves it to
     * 3.
     */
    public int state;
    /**
     * Holds the peer's chosen type codes in the order their tags appear. It is set only when a
     * file is parsed in state 1.
     */
    public List<Integer> selectedTypes;

    public StateListener host;

    public ReceiveHandler(Context context){
        this.context = context;
    }

    @Override
    public boolean accepts(String command) {
        return "PRO_MESSAGE".equals(command);
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        state = 0;
        callback.sendMessage("OK");
    }

    @Override
    public boolean onCommandReceived(String reply) {return true;}

    @Override
    public boolean onFileReceived(String path) {
        if(state == 1){
            // A new list is made for each file, so a parse that throws part way still publishes
            // whatever was read before the exception.
            List<Integer> selected = new ArrayList<>();
            try {
                XmlEventReader reader = new XmlEventReader();
                reader.open(path);

                // reader events: 2 opens a tag, 5 is text, 6 and 7 end the input
                while(true) {
                    final int eventType = reader.next();
                    if (eventType == 7 || eventType == 6) {
                        break;
                    }
                    if (eventType == 2) {
                        final String name = reader.name;
                        if(name.equals("contacts")){
                            // Only the presence of text after the tag counts, not its value:
                            // <contacts>1</contacts> and <contacts>0</contacts> both add 2.
                            if(reader.next() == 5){
                                selected.add(2);
                            }
                        }
                        if(name.equals("calendar")){
                            if(reader.next() == 5){
                                selected.add(4);
                            }
                        }
                        if(name.equals("photos")){
                            if(reader.next() == 5){
                                selected.add(128);
                            }
                        }
                        if(name.equals("video")){
                            if(reader.next() == 5){
                                selected.add(256);
                            }
                        }
                        // A malformed size such as "12a" makes parseLong throw. This inner catch
                        // skips it, and the loop goes on with the next event.
                        try{
                            if(name.equals("size")){
                                if(reader.next() == 5){
                                    SelectionState.INSTANCE.size = Long.parseLong(reader.text);
                                }
                            }
                            if(name.equals("version")){
                                // Consumes the version's text event; its value is not used.
                                reader.next();
                            }
                        } catch(Exception e){

                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Assigned even when empty. For example, a file with only size and version gives an
            // empty list.
            selectedTypes = selected;
            StateListener host = this.host;
            if(host != null){
                // The host must be a PeerSession whose host is a
                // ConnectionManager holding a MainActivity, or this cast throws.
                MainActivity activity = ((ConnectionManager) ((PeerSession) host).host).mainActivity;
                NavigationHelper.NavigationHelperHolder.instance.navigateWithSlide(activity, R.id.receiving);
                // The list is copied into the shared session only when a host is attached, while
                // this handler's own field is set either way.
                TransferSession.SessionHolder.instance.selectedTypes = selected;
            }

            // Runs even with no host attached, so the receive goes ahead without the
            // navigation.
            callback.checkPermissionsAndStart();
        }
        return true;

    }

    @Override
    public void onSendComplete() {
        if(state == 0){
            state = 1;
            // This runs when the OK reply finishes sending, so the next data to arrive is the
            // selection file parsed in state 1.
            callback.receiveData();
        }else if (state == 2){
            state = 3;
            // On leaving state 2, the handler finishes at once only if no permission request is
            // pending.
            if(!TransferSession.SessionHolder.instance.needsRefresh)
                callback.onStateFinished(true);
        }
    }
}
