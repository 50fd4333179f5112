/*
 * Holds a mutable pair of float coordinates, set through the constructor or set, and measures the
 * straight-line distance to another point.
 */
package pritario.thetrailwest.betafinal;

public class FloatPoint
{
	public float x;
	public float y;
	public FloatPoint(float myX, float myY)
	{
		x=myX;
		y=myY;
	}
	public FloatPoint()
	{}
	public void set(float myX, float myY)
	{
		x=myX;
		y=myY;
	}
	public float getX()
	{return x;}
	public float getY()
	{return y;}
	public float dist(FloatPoint other)
	{
		// Uses the Pythagorean formula; for example, (0,0) to (3,4) gives 5.
		return (float) Math.sqrt(Math.abs(x-other.x)*Math.abs(x-other.x)+Math.abs(y-other.y)*Math.abs(y-other.y));
	}
}
