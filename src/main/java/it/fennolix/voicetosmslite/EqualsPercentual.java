/*
 * Scores how far a first string is from a second, ignoring case. The constructor computes the
 * score at once and getPercentual only returns it; lower means closer, which is how Manage ranks
 * contact names.
 */
package it.fennolix.voicetosmslite;

class EqualsPercentual {
	private final String stringaA, stringaB;
	private double iOld, iPunt;
	private int iN;
	private char cA, cB;
	private boolean parSucc;
	private float sum;

	public EqualsPercentual(String a, String b) {
		this.stringaA = a.toLowerCase();
		this.stringaB = b.toLowerCase();
		Processing();
	}

	private void Processing() {
		int iLast = 0;
		double lenA = -1;
		double percOld = 155;
		double percOk = 155;
		boolean conf = false;
		// Each character of A adds 1 when B lacks it, otherwise its smallest offset |n-i| divided
		// by A's length. A match that keeps the previous character's offset counts 0 and subtracts
		// a bonus. Example: "ab" against "ab" scores 0, and against "xy" scores 2.
		for (int i = 0; i < stringaA.length(); i++) {
			for (int n = 0; n < stringaB.length(); n++) {
				cA = stringaA.charAt(i);
				cB = stringaB.charAt(n);
				if (cA == cB) {
					double perc = Math.abs((double) (n - i) / stringaA.length());
					if (iLast == n - i) {
						perc = 0;
						iN = n;
						if (iOld > 0.001) {
							iPunt = iOld / (stringaA.length() - 1);
						}
						sum -= iPunt;
					}
					if (lenA == i) {
						if (perc < percOld) {
							percOk = perc;
							iN = n;
						} else {
							percOk = percOld;
						}
					} else {
						percOk = perc;
						iN = n;
					}
					percOld = percOk;
					lenA = i;
					conf = true;
				}
			}
			if (!conf)
				percOk = 1;
			else
				iOld = percOk;
			System.out.println(cA + " " + percOk);
			iLast = iN - i;
			sum += percOk;
			conf = false;
			parSucc = true;
		}
		iPunt = 0;
	}

	public float getPercentual() {
		return sum;
	}
}
