package com.ixderex.conferencetrackerattendees.services.actions.base;

import com.ixderex.conferencetrackerattendees.data.entities.User;

/**
 * Gives the account whose token a request sends, read when the request is built.
 */
public interface AccountProvider {

    User getAccount();
}
