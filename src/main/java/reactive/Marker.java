package reactive;

//tagging interface
public interface Marker<T> {
	
}
