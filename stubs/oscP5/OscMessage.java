/*
 * Stand-in for the oscP5 library's OscMessage (no registry serves it): one received OSC message,
 * decoded by JavaOSC, with the two members the sketch reads.
 */
package oscP5;

import com.illposed.osc.OSCMessage;

public class OscMessage {

    final OSCMessage message;

    OscMessage(OSCMessage message) {
        this.message = message;
    }

    public boolean checkAddrPattern(String pattern) {
        return message.getAddress().equals(pattern);
    }

    public Number get(int index) {
        return (Number) message.getArguments().get(index);
    }
}
