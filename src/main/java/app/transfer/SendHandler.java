/*
 * Drives the sender side of the selection exchange. It announces PRO_MESSAGE, waits for OK, sends
 * an XML selection file with size, version and each chosen type, then reads the peer's answer
 * file. The state field orders these steps: start sets 1, onSendComplete moves 1 to 2 and 3 to 5,
 * onCommandReceived moves 2 to 3, and onFileReceived acts only in 5 and then sets 4. The answers
 * are stored in the shared TransferSession and checked against the session's step codes to decide
 * whether the PeerSession waits again or runs its next step.
 */
package app.transfer;

import android.content.Context;
import android.text.TextUtils;

import app.feedback.DeviceUtils;
import app.transfer.stats.SelectionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendHandler implements TransferState {
    public Context context;
    public TransferCallback callback;

    public int state;
    /**
     * Must be set before the OK arrives, since sendSelection reads it. If it is null, contains
     * throws, the outer catch prints the exception, and nothing is sent.
     */
    public List<Integer> selectedTypes;

    public StateListener host;

    public SendHandler(Context context){
        this.context = context;
    }

    @Override
    public boolean accepts(String command) {
        return false;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        state = 1;
        // The peer's ReceiveHandler recognises this command and replies OK, which onCommandReceived acts on
        // only in state 2.
        callback.sendMessage("PRO_MESSAGE");
    }

    @Override
    public boolean onCommandReceived(String reply){
        // An OK in any state other than 2 is ignored, and every reply, OK or not, returns true.
        if(TextUtils.equals("OK", reply)){
            if(state == 2){
                state = 3;
                sendSelection();
            }
        }
        return true;
    }

    private void sendSelection(){
        Context context = this.context;
        List<Integer> selectedTypes = this.selectedTypes;
        TransferCallback callback = this.callback;
        try {

            XmlWriter writer = new XmlWriter();
            writer.startDocument();
            writer.serializer.startTag(null, "pro_message");

            writer.serializer.startTag(null, "size");
            // Appending "" writes the size as decimal text.
            writer.writeText(SelectionState.INSTANCE.getSize()+"");
            writer.serializer.endTag(null, "size");

            String appVersion = "android:";
            writer.serializer.startTag(null, "version");
            // If the package lookup fails, the error is swallowed and the text stays as just the
            // "android:" prefix.
            try{
                android.content.pm.PackageManager pm = context.getPackageManager();
                android.content.pm.PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // For example, versionName "2.1" with versionCode 7 gives "android:2.1.7".
                if(info !=null)
                    appVersion += info.versionName + "." + info.versionCode;
            }catch(Exception e){

            }
            writer.writeText(appVersion);
            writer.serializer.endTag(null, "version");

            // Each chosen code gets its own tag with text "1", in the fixed order contacts,
            // calendar, photos, video, whatever order the list holds. Codes outside these four are
            // left out.
            if (selectedTypes.contains(2)) {
                writer.serializer.startTag(null, "contacts");
                writer.writeText("1");
                writer.serializer.endTag(null, "contacts");
            }
            if (selectedTypes.contains(4)) {
                writer.serializer.startTag(null, "calendar");
                writer.writeText("1");
                writer.serializer.endTag(null, "calendar");
            }
            if (selectedTypes.contains(128)) {
                writer.serializer.startTag(null, "photos");
                writer.writeText("1");
                writer.serializer.endTag(null, "photos");
            }
            if (selectedTypes.contains(256)) {
                writer.serializer.startTag(null, "video");
                writer.writeText("1");
                writer.serializer.endTag(null, "video");
            }

            writer.serializer.endTag(null, "pro_message");

            callback.sendFile(writer.finish(), true);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onFileReceived(String path){
        // Files that arrive in any state other than 5 are ignored.
        if(state != 5)return true;
        final Map<Integer,Boolean> answers = new HashMap<>();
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
                        if(reader.next() == 5){
                            // Only the text "1" counts as accepted. Any other text, such as "0",
                            // records false.
                            final boolean accepted = TextUtils.equals("1", reader.text);
                            answers.put(2, accepted);
                        }
                    }
                    if(name.equals("calendar")){
                        if(reader.next() == 5){
                            final boolean accepted = TextUtils.equals("1", reader.text);
                            answers.put(4, accepted);
                        }
                    }
                    if(name.equals("photos")){
                        if(reader.next() == 5){
                            final boolean accepted = TextUtils.equals("1", reader.text);
                            // Photos and video share one answer: either tag sets both 128 and 256.
                            // If both tags are present, the later tag's value wins.
                            answers.put(128, accepted);
                            answers.put(256, accepted);
                        }
                    }
                    if(name.equals("video")){
                        if(reader.next() == 5){
                            final boolean accepted = TextUtils.equals("1", reader.text);
                            answers.put(128, accepted);
                            answers.put(256, accepted);
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        // Reached even after a parse failure, carrying whatever answers were read before it.
        state = 4;
        StateListener host = this.host;
        // With no host attached, the answers are parsed but neither stored nor acted on.
        if(host != null){
            PeerSession session = (PeerSession) host;
            TransferSession.SessionHolder.instance.acceptedTypes = answers;

            // did the peer accept any of the selected types?
            boolean anyAccepted = false;
            // Checks the session's stepCodes, not this handler's own field.
            if(DeviceUtils.isNotEmpty(session.stepCodes)){
                for(Integer type : session.stepCodes){
                    Boolean accepted = answers.get(type);
                    if(accepted != null && accepted){
                        anyAccepted = true;
                        break;
                    }
                }
            }

            ProgressInfo info = new ProgressInfo();
            // Reported to the main activity on every path that has a host, before the handler
            // decides whether to wait.
            info.code = 15;
            ((ConnectionManager) session.host).mainActivity.onProgress(info);

            if(!anyAccepted){
                boolean hasTransferableType = false;
                if(DeviceUtils.isNotEmpty(session.stepCodes)){
                    for(Integer type : session.stepCodes){
                        // Only the four codes the selection file can carry count. For example,
                        // stepCodes [8] leaves this false, and the session moves on.
                        if(type != 2 && type != 4 && type != 128 && type != 256){
                            continue;
                        }
                        hasTransferableType = true;
                    }
                }
                if(hasTransferableType){
                    // wait for the peer's next answer
                    session.stepsRunning = false;
                    SendHandler handler = session.proMessageSender;
                    if(handler != null){
                        handler.state = 5;
                        handler.callback.receiveData();
                    }
                    return true;
                }
            }

            // Otherwise this state finishes and the step sequence resumes.
            session.onStateFinished(true);
            session.stepsRunning = true;
            System.nanoTime();
            session.runNextStep();
        }
        return true;
    }

    @Override
    public void onSendComplete() {
        // A finished PRO_MESSAGE send leads to waiting for the OK command, and a finished
        // selection send leads to waiting for the answer file. Completions in other states do
        // nothing.
        if(state == 1){
            state = 2;
            callback.receiveCommand();
        }else if(state == 3){
            state = 5;
            callback.receiveData();
        }
    }
}
