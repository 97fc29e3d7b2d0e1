/*
 * A plain holder for a circle and its owner's contact details.
 */
package com.beldemex.iseeu.model;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can be placed in an Intent or Bundle as extras.
 */
public class ViewCircleModel implements Serializable {
    public String circle_id;
    public String circle_name;
    public String is_owner;
    public String owner_name;
    public String owner_email;
    public String owner_phone;
    public String type;
}
