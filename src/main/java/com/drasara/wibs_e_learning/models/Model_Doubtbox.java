/*
 * Serializable, immutable message record; all nine fields are final and set once by the
 * constructor.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Doubtbox implements Serializable {


    public final String id;
    public final String message;
    /**
     * Only flag_sender is an int, while flag_read is held as a String, so the two flags are
     * compared in different ways.
     */
    public final int flag_sender;
    public final String time;
    public final String flag_read;
    public final String senderID;
    public final String receiverID;
    public final String convID;
    public final String val9;

    /**
     * Arguments are assigned in field order.
     */
    public Model_Doubtbox(String id, String message, int flag_sender, String time, String flag_read, String senderID, String receiverID, String convID, String val9) {
        this.id = id;
        this.message = message;
        this.flag_sender = flag_sender;
        this.time = time;
        this.flag_read = flag_read;
        this.senderID = senderID;
        this.receiverID = receiverID;
        this.convID = convID;
        this.val9 = val9;
    }
}
