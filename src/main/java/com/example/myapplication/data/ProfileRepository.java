/*
 * Supplies a single profile snapshot; implemented by the mock and remote repositories.
 */
package com.example.myapplication.data;

public interface ProfileRepository {
    ProfileSnapshot getProfile();
}
