package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.listeners.DisplayRequestListener;
import com.solralio.vim.api.listeners.InputRequestListener;
import com.solralio.vim.api.listeners.PrintRequestListener;
import com.solralio.vim.api.listeners.ResultListener;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;

/**
 * State of one ECR (one SaleID) towards the terminal: whether it is logged in, and the service
 * request and the device request in progress, each with the listener that started it. One of
 * each may be open at the same time. Requests the terminal sends during a service (display,
 * input, print) reach the listener of that service request.
 */
public final class EpasSession {

    private boolean loggedIn = false;
    private SaleToPOIRequest serviceRequest;
    private ResultListener serviceListener;
    private SaleToPOIRequest deviceRequest;
    private ResultListener deviceListener;

    // Login state

    public final synchronized boolean isLoggedOut() {
        return !loggedIn;
    }

    public final synchronized void setLoggedIn(boolean loggedInValue) {
        loggedIn = loggedInValue;
    }

    // Service request

    /**
     * Records the request as the service request in progress; one started earlier is replaced.
     */
    public final synchronized void startServiceRequest(SaleToPOIRequest request, ResultListener listener) {
        serviceRequest = request;
        serviceListener = listener;
    }

    public final synchronized boolean isServiceRequestInProgress() {
        return serviceRequest != null;
    }

    public final synchronized SaleToPOIRequest getServiceRequest() {
        return serviceRequest;
    }

    public final synchronized ResultListener getServiceListener() {
        return serviceListener;
    }

    public final synchronized void finishServiceRequest() {
        serviceRequest = null;
        serviceListener = null;
    }

    // Device request

    /**
     * Records the request as the device request in progress; one started earlier is replaced.
     */
    public final synchronized void startDeviceRequest(SaleToPOIRequest request, ResultListener listener) {
        deviceRequest = request;
        deviceListener = listener;
    }

    public final synchronized boolean isDeviceRequestInProgress() {
        return deviceRequest != null;
    }

    public final synchronized SaleToPOIRequest getDeviceRequest() {
        return deviceRequest;
    }

    public final synchronized ResultListener getDeviceListener() {
        return deviceListener;
    }

    public final synchronized void finishDeviceRequest() {
        deviceRequest = null;
        deviceListener = null;
    }

    // Listeners for requests from the terminal

    public final synchronized boolean hasDisplayRequestListener() {
        return serviceListener instanceof DisplayRequestListener;
    }

    public final synchronized DisplayRequestListener getDisplayRequestListener() {
        return hasDisplayRequestListener() ? (DisplayRequestListener) serviceListener : null;
    }

    public final synchronized boolean hasInputRequestListener() {
        return serviceListener instanceof InputRequestListener;
    }

    public final synchronized InputRequestListener getInputRequestListener() {
        return hasInputRequestListener() ? (InputRequestListener) serviceListener : null;
    }

    public final synchronized boolean hasPrintRequestListener() {
        return serviceListener instanceof PrintRequestListener;
    }

    public final synchronized PrintRequestListener getPrintRequestListener() {
        return hasPrintRequestListener() ? (PrintRequestListener) serviceListener : null;
    }

    /**
     * The connection is gone: no request is in progress any more and the ECR has to log in again.
     */
    public final synchronized void reset() {
        loggedIn = false;
        finishServiceRequest();
        finishDeviceRequest();
    }
}
