/*
 * One unsynchronised static slot that stays null until it is assigned.
 */
package services;

import upload.AdUploadManager;

/**
 * Holds the ad event reporter that SplashActivity creates (a TrackerImpl).
 */
public final class AdManagerHolder {
    public static AdUploadManager uploadManager;
}
