package app.ui.util;

public class JsonHolder {
    public static d.i.c.j gson = new d.i.c.j();
}
