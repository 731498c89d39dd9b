package com.renlelio.mmwlan.model;

public class c {

    private String a;
    private int b;
    private String c;

    /**
     * Only c starts non-null; a stays null until a(String) runs.
     */
    public c() {
        this.c = "";
    }
    public String a() {
        return this.a;
    }
    public void a(int b) {
        this.b = b;
    }
    public void a(String a) {
        this.a = a;
    }
    public int b() {
        return this.b;
    }
}
