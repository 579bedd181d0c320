/*
 * Holds one account's uid, username, email and password as read-only values.
 */
package zenvotra.ml.androidapp

class User(val uid: String, val username: String, val useremail: String, val userPassword: String)
{

}
