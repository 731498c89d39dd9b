package com.renlelio.mmwlan.model;

/**
 * Each getter returns null until the matching setter has been called.
 */
public class b {

    private String a;
    private String b;
    private String c;

    public b() {}

    public String a() {
        return a;
    }
    public void a(String a) {
        this.a = a;
    }

    public String b() {
        return b;
    }
    public void b(String b) {
        this.b = b;
    }

    public String c() {
        return c;
    }
    public void c(String c) {
        this.c = c;
    }
}
