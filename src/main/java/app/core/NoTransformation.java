package app.core;

public class NoTransformation<T> implements Transformation2<T>
{
	private static final Transformation2<?> INSTANCE = new NoTransformation<>();
	
	public static <T> NoTransformation<T> instance () {
		// One shared instance serves every T, since transform returns its input unchanged.
		return (NoTransformation<T>)INSTANCE;
	}
	
	@Override
	public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
		
		return resource;
	}
	
	@Override
	public String getId() {
		return "";
	}
}
