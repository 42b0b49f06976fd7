// Stand-in for Android-OAID (com.github.gzuliyujiang.oaid): the callback that receives a device id or its failure.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    /** Called with the id once it is known. */
    void a(String id);

    /** Called when no id can be had. */
    void b(Exception error);
}
