// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.util.RequestState;

/**
 * The broker session: log in, check the current session, log out. Each call returns a request
 * state that completes when the server answers.
 */
public interface SessionService {
    RequestState login(String login, String password);

    RequestState validateCurrentSession();

    RequestState logout();
}
