// Stand-in for Firebase Realtime Database's error; the in-memory tree never fails.
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's, which carries a code and a message.
 */
public class DatabaseError {
}
