/*
 * Runs one Robocode battle before the tests, keeping every turn's robot and bullet snapshots and
 * the first robot's results, then checks X1's patrol, radar and gun against that record. Each test
 * treats robot index 0 as X1 and index 1 as the duck, and the off helper measures the aiming error
 * they all share.
 */
package evd;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.util.Utils;

public class X1Test {

	/**
	 * List index t holds the snapshot of the (t+1)th ended turn of the single round.
	 */
	static final List<IRobotSnapshot[]> robots = new ArrayList<>();
	static final List<IBulletSnapshot[]> bullets = new ArrayList<>();
	static BattleResults result;

	// one round, X1 at (200,200) facing east, the duck at (650,450)
	@BeforeClass
	public static void battle() {
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				robots.add(e.getTurnSnapshot().getRobots());
				bullets.add(e.getTurnSnapshot().getBullets());
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				// Indexed results follow robot order, so entry 0 is X1's.
				result = e.getIndexedResults()[0];
			}
		});
		RobotSetup[] places = { new RobotSetup(200.0, 200.0, 90.0), new RobotSetup(650.0, 450.0, 0.0) };
		// An 800x600 field, one round, inactivity time 450, gun cooling 0.1, sentry border 50,
		// names shown; true blocks until the battle ends, so the lists are complete before any
		// test runs.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), 1, 450, 0.1, 50, false,
				engine.getLocalRepository("evd.X1*,sample.SittingDuck"), places), true);
		engine.close();
	}

	/** @return degrees between heading (radians) and the bearing from x1 to (x, y) */
	static double off(IRobotSnapshot x1, double heading, double x, double y) {
		// atan2(dx, dy) yields a Robocode bearing (0 north, clockwise): from (500,200) to
		// (200,500) it is -45 degrees.
		return Math.toDegrees(Math.abs(Utils.normalRelativeAngle(Math.atan2(x - x1.getX(), y - x1.getY()) - heading)));
	}

	@Test
	public void battleIsWon() {
		assertEquals(1, result.getFirsts());
		assertTrue(result.getBulletDamage() > 0);
	}

	@Test
	public void patrolGoesTo500x200ThenTurnsTo200x500() {
		int t = 0;
		// Finds the first turn within 5 pixels of (500,200), failing once the count reaches 60.
		while (Math.hypot(robots.get(t)[0].getX() - 500, robots.get(t)[0].getY() - 200) > 5)
			assertTrue("not at (500,200) by turn 60", ++t < 60);
		// Forty turns after arrival the body must point within 3 degrees of (200,500).
		assertTrue(off(robots.get(t)[0], robots.get(t + 40)[0].getBodyHeading(), 200, 500) < 3);
	}

	@Test
	public void radarStaysOnTheDuck() {
		// Skips the first 20 turns for the radar to lock and stops when the duck's energy reaches
		// 0.
		for (int t = 20; robots.get(t)[1].getEnergy() > 0; t++) {
			IRobotSnapshot x1 = robots.get(t)[0], duck = robots.get(t)[1];
			assertTrue("radar off at turn " + t, off(x1, x1.getRadarHeading(), duck.getX(), duck.getY()) < 45);
		}
	}

	@Test
	public void gunFiresPower3AtTheDuck() {
		int shots = 0;
		for (int t = 1; t < robots.size(); t++) {
			for (IBulletSnapshot b : bullets.get(t))
				if (b.getOwnerIndex() == 0)
					assertEquals(3, b.getPower(), 0.001);
			IRobotSnapshot before = robots.get(t - 1)[0], duck = robots.get(t)[1];
			// A rise in gun heat between turns marks a shot, aimed with the previous turn's gun
			// heading.
			if (robots.get(t)[0].getGunHeat() > before.getGunHeat() && duck.getEnergy() > 0) {
				assertTrue("gun off at turn " + t, off(before, before.getGunHeading(), duck.getX(), duck.getY()) < 8);
				shots++;
			}
		}
		assertTrue(shots > 0);
	}
}
