package evd;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class X1 extends AdvancedRobot {

	// ------------------------------------------------------------
	// MOVMENT - fields, action and math
	// ------------------------------------------------------------

	// starting points, move to each point in turn
	private static final Point2D[] destinations = new Point2D[] { new Point2D.Double(500, 200),
			new Point2D.Double(200, 500) };

	static int destinationIndex = 0;

	// ------------------------------------------------------------
	// SCANNING - fields
	// ------------------------------------------------------------
	private final double radarLockFactor = 3;
	boolean aimAquired;
	double bearingToOpp;

	// Main run() method
	public void run() {

		while (true) {

			if (Math.abs(getDistanceRemaining()) < 5) {
				// destinationIndex is static, so it carries over between rounds, and the modulo
				// keeps it cycling 0,1,0,1. A new leg starts once fewer than 5 pixels remain,
				// which includes the first loop when nothing is queued.
				goTo(destinations[destinationIndex++ % destinations.length]);
			}
			if (aimAquired)
				fire();

			// restart the radar spin whenever it has stopped turning

			if (getRadarTurnRemaining() == 0.0)
				setTurnRadarRight(Double.POSITIVE_INFINITY);

			// None of the set calls above take effect until this call ends the turn.
			execute();
		}
	}

	private final void fire() {
		if (getGunHeat() > 0 || !aimAquired)
			return;
		double power = 3;
		setFireBullet(power);
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		aimAquired = true;
		keepRadarLockOn(e);
		turnGunStraightAt(e);
	}

	/**
	 * Turning three times the offset overshoots the target, so the beam sweeps back across it and
	 * keeps producing scans. Being 10 degrees off becomes a 30 degree turn.
	 */
	private final void keepRadarLockOn(ScannedRobotEvent e) {
		// absolute bearing to the scanned robot
		double absBearing = e.getBearingRadians() + getHeadingRadians();

		// turn from the current radar heading
		setTurnRadarRightRadians(radarLockFactor
				* Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians()));
	}

	private final void turnGunStraightAt(final ScannedRobotEvent e) {

		final double absoluteBearing = getHeadingRadians() + e.getBearingRadians();
		final double gunRotation = Utils.normalRelativeAngle(absoluteBearing
				- getGunHeadingRadians());
		setTurnGunRightRadians(gunRotation);
	}

	private final void goTo(final Point2D p) {
		setTurnRightRadians(normalRelativeAngleRadians(absoluteBearingRadians(getRobotLocation(), p)
				- getHeadingRadians()));
		setAhead(getRobotLocation().distance(p));
	}

	/** @return absolute bearing between two points in radians */
	private final double absoluteBearingRadians(final Point2D source, final Point2D target) {
		// atan2 takes dx before dy, so 0 points north and angles grow clockwise, matching Robocode
		// headings. From (200,200) to (500,200) it gives PI/2, east.
		return Math.atan2(target.getX() - source.getX(), target.getY() - source.getY());
	}

	/** @return angle in radians limited to -PI through +PI */
	private final double normalRelativeAngleRadians(double radians) {
		// Wraps the turn so it goes the short way: 3*PI/2 becomes -PI/2.
		return Math.atan2(Math.sin(radians), Math.cos(radians));
	}

	private final Point2D getRobotLocation() {
		return new Point2D.Double(getX(), getY());
	}

	// ------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------
	public X1() {
		super();

		init();
	}

	// ------------------------------------------------------------
	// initialization
	// ------------------------------------------------------------
	private final void init() {
		aimAquired = false;
		bearingToOpp = 0.0;
	}

}
