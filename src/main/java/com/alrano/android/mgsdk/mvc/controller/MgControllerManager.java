/*
 * Holds one instance of each controller, created when the class loads, behind a static singleton.
 * Every getter returns the same object, so state such as AppController's pending re-init task is
 * shared by the whole SDK. Controllers reach each other only through these getters.
 */
package com.alrano.android.mgsdk.mvc.controller;

public class MgControllerManager {
    private static MgControllerManager _instance = new MgControllerManager();

    public static MgControllerManager getInstance() {
        return _instance;
    }

    private LoginController loginController = new LoginController();
    public LoginController getLoginController() {
        return loginController;
    }

    private AppController appController = new AppController();
    public AppController getAppController() {
        return appController;
    }

    private EventController eventController = new EventController();
    public EventController getEventController() {
        return eventController;
    }

    private PaymentController paymentController = new PaymentController();
    public PaymentController getPaymentController() {
        return  paymentController;
    }
}
