/*
 * An IOException subtype with no members, so callers can catch it apart from other I/O failures.
 */
package com.zaltevex.fawrypay.network;

import java.io.IOException;

public final class InternetException extends IOException {
}
