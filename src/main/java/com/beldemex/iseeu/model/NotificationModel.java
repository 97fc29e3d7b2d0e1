/*
 * The row shape DbHelper uses for notification_master, one field per column.
 */
package com.beldemex.iseeu.model;

public class NotificationModel {

    public String title;
    public String message;
    public String type;
    public String time;
}
