/*
 * The row shape DbHelper uses for message_master.
 */
package com.beldemex.iseeu.model;

public class MessageModel {
    public String message;
    public String is_repeat;
    public String total_count;
    public String message_time;
    public String geo_id;
    /**
     * When this is null, DbHelper.insertMessage inserts a new row; otherwise it updates the row
     * with this id.
     */
    public String message_id;
}
