/*
 * Holds one weight log row; entryId is that row's _id key.
 */
package com.norvitia.weighttrackerandroid.models;

public class WeightLogData {
    public long insertionTimeStamp;
    public float insertedWeight;
    public long entryId;
}
