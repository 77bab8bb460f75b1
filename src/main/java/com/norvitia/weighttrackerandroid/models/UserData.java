/*
 * Holds one user-table row as read back by getUserProperties.
 */
package com.norvitia.weighttrackerandroid.models;

public class UserData {
    public long userHeight;
    public long userBirthDate;
    public String userGender;
}
