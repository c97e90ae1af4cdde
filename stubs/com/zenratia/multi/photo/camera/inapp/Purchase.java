/*
 * Stand-in for the in-app billing purchase (billing services are not rebuilt): the app only hands
 * it on.
 */
package com.zenratia.multi.photo.camera.inapp;

public class Purchase {
}
