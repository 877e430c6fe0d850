/*
 * Stand-in for the oscP5 library's OscP5 (no registry serves it): listens for OSC over UDP on a
 * port, on all local addresses, and calls the parent's public oscEvent(OscMessage) for every
 * message. JavaOSC's OSCPortIn does the receiving and decoding.
 */
package oscP5;

import java.lang.reflect.Method;

import com.illposed.osc.MessageSelector;
import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.transport.OSCPortIn;

public class OscP5 {

    OSCPortIn portIn;

    public OscP5(Object parent, int listeningPort) {
        try {
            Method oscEvent = parent.getClass().getMethod("oscEvent", OscMessage.class);
            portIn = new OSCPortIn(listeningPort);
            portIn.getDispatcher().addListener(new MessageSelector() {
                public boolean isInfoRequired() {
                    return false;
                }

                public boolean matches(OSCMessageEvent event) {
                    return true;
                }
            }, event -> {
                try {
                    oscEvent.invoke(parent, new OscMessage(event.getMessage()));
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            });
            portIn.setDaemonListener(true);
            portIn.startListening();
        } catch (Exception e) {
            throw new RuntimeException("OscP5: cannot listen on port " + listeningPort, e);
        }
    }
}
