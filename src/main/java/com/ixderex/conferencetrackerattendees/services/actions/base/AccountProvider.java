/*
 * Gives access to the current account as a User. UserSession implements it by returning the stored
 * logged user.
 */
package com.ixderex.conferencetrackerattendees.services.actions.base;

import com.ixderex.conferencetrackerattendees.data.entities.User;

public interface AccountProvider {

    User getAccount();
}
