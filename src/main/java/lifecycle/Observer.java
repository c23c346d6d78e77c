package lifecycle;

// Marker: lifecycle observers register by type; no callback is declared.
public interface Observer {
}
