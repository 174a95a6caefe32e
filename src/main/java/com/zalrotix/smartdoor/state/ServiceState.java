/*
 * Declares an empty class with no fields or methods.
 */
package com.zalrotix.smartdoor.state;

public class ServiceState {
}
