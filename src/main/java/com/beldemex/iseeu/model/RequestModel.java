/*
 * A plain holder for one circle request: its id, the circle's id, name and email, an owner flag
 * and a status.
 */
package com.beldemex.iseeu.model;

public class RequestModel {

    public String request_id;
    public String rq_circle_id;
    public String rq_circle_name;
    public String rq_circle_email;
    public String is_owner;
    public String rq_status;
}
